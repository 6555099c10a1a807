/*
 * Holds a search suggestion: an int type, where SearchSuggestionCell treats 1 as an author and
 * every other value as a novel, and the suggested word as a CharSequence.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

public class SearchSuggestion {

    private int type;
    private CharSequence word;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWord(CharSequence word) {
        this.word = word;
    }

    public CharSequence getWord() {
        return word;
    }
}
