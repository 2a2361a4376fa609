/*
 * Builds bottom action-sheet dialogs from an array or a list of strings, adding one blue item per
 * entry in order. Each item's click is passed on to the caller's OnItemClickListener. The
 * configured dialog is returned for the caller to show.
 */
package com.solmerel.library;

import android.app.Activity;

import java.util.List;

public class ChooseSheetUtil {

    /**
     * Cancelable, cancel-on-outside-touch and a visible cancel entry are all turned on, so the
     * sheet can close without a choice. With an empty array the loop adds no items.
     */
    public static ActionSheetDialog getBottomChoose(final Activity mContext,

                                                    String title, final String[] ln,final OnItemClickListener listener) {

        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                .setTitle(title).setCancelable(true)
                .setCanceledOnTouchOutside(true).setCancelVisible(true);
        for (int i = 0; i<ln.length; i++) {
            dialog.addSheetItem(ln[i], ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // The listener receives null as its object and only the index, so the
                            // caller maps it back to its own strings. A null listener fails here,
                            // on the click, not when the dialog is built.
                            listener.onItemClick(null, which);
                        }
                    });
        }
        return dialog;
    }
    /**
     * Builds the same dialog as the array version, reading entries through size() and get(i).
     */
    public static ActionSheetDialog getBottomChoose(final Activity mContext,

                                                    String title, final List<String> ln,final OnItemClickListener listener) {

        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                .setTitle(title).setCancelable(true)
                .setCanceledOnTouchOutside(true).setCancelVisible(true);
        for (int i = 0; i<ln.size(); i++) {
            dialog.addSheetItem(ln.get(i) , ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            listener.onItemClick(null, which);
                        }
                    });
        }
        return dialog;
    }
    /**
     * Callback for a chosen sheet item; position is the index the sheet reports for the clicked
     * entry.
     */
    public interface OnItemClickListener {
        void onItemClick(Object o, int position);
    }
}
