/*
 * Groups shortcut entries under one package and title, keeping them both as a plain list and as a
 * TreeSet ordered by FunctionLaunch.FLComparator. compareTo sorts groups by level first. It then
 * puts groups whose package is not installed after installed ones, and finally orders by title
 * with a Chinese collator.
 */
package com.miui.personalassistant.model;

import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.util.Util;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

import android.content.Context;

public class QuickStartFunctionGroup implements Serializable,Comparable<QuickStartFunctionGroup>{
    private int level;
    private String packageName;
    private String title;
    private ArrayList<FunctionLaunch> array;
    private String groupTitle;
    // The group's entries, ordered by FunctionLaunch.FLComparator.
    private TreeSet<FunctionLaunch> groupSet;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public TreeSet<FunctionLaunch> getGroupSet() {
        return groupSet;
    }

    public void setGroupSet(TreeSet<FunctionLaunch> groupSet) {
        this.groupSet = groupSet;
    }

    /**
     * A copy whose set holds copies of the entries, so filtering the copy leaves this group as it
     * is.
     */
    public QuickStartFunctionGroup clone(Context context) {
        QuickStartFunctionGroup group = new QuickStartFunctionGroup();
        group.level = level;
        group.packageName = packageName;
        group.title = title;
        group.groupTitle = groupTitle;
        // The list is a new ArrayList, but its entries are the same objects as in this group,
        // unlike the set below, which holds copies.
        group.array = array == null ? null : new ArrayList<>(array);
        if (groupSet != null) {
            // The copy's set gets a fresh comparator built from the given context rather than
            // sharing this set's comparator.
            TreeSet<FunctionLaunch> set = new TreeSet<>(new FunctionLaunch.FLComparator(context));
            for (FunctionLaunch launch : groupSet) {
                set.add(launch.copy());
            }
            group.groupSet = set;
        }
        return group;
    }

    public int getLevel(){
        return level;
    }

    public void setLevel(int mlevel){
        this.level = mlevel;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle(){
        return title;
    }
    public void setTitle(String mTitle){
        this.title=mTitle;
    }
    public ArrayList<FunctionLaunch> getArray(){
        return this.array;
    }
    public void setArray(ArrayList<FunctionLaunch> mArray){
        this.array=mArray;
    }

    public boolean isAppList(){
        return TextUtils.isEmpty(getPackageName());
    }

    public boolean isInstalled(){
        // Asked of both groups on every comparison where the levels match, each call being a
        // package check through Util.
        return Util.isInstalled(Application.getAppContext(),getPackageName());
    }

    @Override
    public int compareTo(QuickStartFunctionGroup o) {
        //同一level内，未安装app的分组排在最后
        int result = -1;
        // Lower level sorts first; for example, level 1 against level 3 gives -2.
        if (getLevel() != o.getLevel()){
            result = level - o.level;
        } else if (isInstalled() != o.isInstalled()){
            if (!isInstalled()){
                result = 1;
            }
        } else if (!TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(o.getTitle())){
            // With both titles present, a Collator for the China locale compares them, ordering
            // Chinese text by that locale's rules rather than by raw char values.
            Comparator c = Collator.getInstance(Locale.CHINA);
            result = c.compare(getTitle(),o.getTitle());
        } else {
            // Groups with an empty title sort after titled ones; two empty titles are equal.
            result = Boolean.compare(TextUtils.isEmpty(getTitle()), TextUtils.isEmpty(o.getTitle()));
        }
        return result;
    }
}
