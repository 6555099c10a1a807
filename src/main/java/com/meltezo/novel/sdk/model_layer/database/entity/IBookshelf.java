/*
 * Lets the shelf list hold server and imported books together, sort them by update time and drive
 * selection and edit mode.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

/**
 * One book on the shelf: a book from the server (Bookshelf) or an imported one (LocalBook).
 */
public interface IBookshelf {

    /**
     * When the book was last read, in milliseconds; the shelf is sorted by it.
     */
    long getUpdateTime();

    boolean isSelect();

    void setSelect(boolean select);

    void setEditMode(boolean editMode);
}
