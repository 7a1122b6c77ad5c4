/*
 * Stands for com.bigkoo.alertview.OnItemClickListener of the AlertView library, which no Maven
 * repository here serves. Plain stand-in written from the app's calls: the app implements
 * onItemClick(Object, int) and reads only the position.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView that was clicked
     * @param position the index of the chosen entry: the destructive entries first, then the
     *                 others, counted from 0 across both; -1 for the cancel entry
     */
    void onItemClick(Object o, int position);
}
