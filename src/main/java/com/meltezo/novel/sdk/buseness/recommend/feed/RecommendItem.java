/*
 * Declares a class that takes all its behavior from HomeRecommendContract.Presenter and adds none
 * of its own.
 */
package com.meltezo.novel.sdk.buseness.recommend.feed;

import com.meltezo.novel.sdk.buseness.recommend.contract.HomeRecommendContract;

public class RecommendItem extends HomeRecommendContract.Presenter {
}
