/*
 * Pairs a list of image ids with an area value. The area constants are the distinct bits 1, 2, 4
 * and 8, so they can be OR-ed into one value; nothing here checks that mArea holds only these
 * bits.
 */
package com.miui.personalassistant.model;

import java.util.ArrayList;

public class QuickStartImgModel {

    public static final int AREA_FIRST = 1;
    public static final int AREA_SECOND = 2;
    public static final int AREA_THIRD = 1<<2;
    public static final int AREA_FOURTH = 1<<3;

    private ArrayList<Integer> mImgIdList;
    private int mArea;

    /**
     * Wraps the single id in a new list of its own.
     */
    public QuickStartImgModel(int imgId,int area) {
        this.mImgIdList = new ArrayList<Integer>();
        mImgIdList.add(imgId);
        this.mArea = area;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getImgIdList.
     */
    public QuickStartImgModel(ArrayList<Integer> imgIdList,int area) {
        this.mImgIdList = imgIdList;
        this.mArea = area;
    }

    /**
     * Leaves mArea at 0, which matches none of the area constants.
     */
    public QuickStartImgModel(ArrayList<Integer> imgIdList) {
        this.mImgIdList = imgIdList;
    }

    public ArrayList<Integer> getImgIdList() {
        return mImgIdList;
    }

    public void setImgIdList(ArrayList<Integer> imgIdList) {
        mImgIdList = imgIdList;
    }

    public int getArea() {
        return mArea;
    }

    public void setArea(int area) {
        this.mArea = area;
    }
}
