/*
 * Wraps an AlertDialog.Builder so callers can set a title, message, view and up to three buttons,
 * with every button click forwarded to one MDDialogListener. With the one-argument constructor,
 * callers configure the dialog through the setters and then call showMD, which builds and shows it
 * from whatever was set. The long constructor does all configuration in one call and shows the
 * dialog at once, so no showMD call follows it.
 */
package pelvovex.com.ylg.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class MDDialog {
    /**
     * Holds all settings until show, so changes made after showMD affect only dialogs shown later.
     */
    private AlertDialog.Builder builder;
    /**
     * Checked for null when a button setter runs, and called when that button is clicked.
     */
    private MDDialogListener listener;
    public interface MDDialogListener{
        void yesOnClick();
        void noOnClick();
        void cancleOnClick();
    }

    public void setView(View v,int viewSpacingLeft,int viewSpacingTop,int viewSpacingRight,int viewSpacingBottom){
        builder.setView(v,viewSpacingLeft,viewSpacingTop,viewSpacingRight,viewSpacingBottom);
    }

    public void setMDTitle(String title){
       builder.setTitle(title);
    }

    public void setMDMessage(String message){
        builder.setMessage(message);
    }

    public void setMDDialogListener(MDDialogListener listener){
        this.listener=listener;
    }

    /**
     * Call setMDDialogListener first: if no listener is set yet, this method adds no button at
     * all.
     */
    public void setMDNeutralButton(String btn_cancle_name){
        if (listener!=null){
            builder.setNeutralButton(btn_cancle_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancleOnClick();
                }
            });
        }
    }

    /**
     * The same rule applies here: no button is added unless a listener is already set.
     */
    public void setMDNegativeButton(String btn_no_name){
        if (listener!=null){
            builder.setNegativeButton(btn_no_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.noOnClick();
                }
            });
        }
    }

    public void setMDPositiveButton(String btn_yes_name){
        if (listener!=null){
            builder  .setPositiveButton(btn_yes_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.yesOnClick();
                }
            });
        }
    }

    /**
     * Each call builds a new dialog from the builder's current settings and shows it.
     */
    public void showMD(){
        builder.show();
    }

    public void setMDCancelable(boolean cancelable){
        builder.setCancelable(cancelable);
    }

    public MDDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * A null button name leaves that button out. The listener lives only inside the click handlers
     * and is not stored in the field, so the button setters' listener check does not see it.
     */
    public MDDialog(Context context,boolean canceable,String message,String title,String btn_no_name,String btn_yes_name,String btn_cancel_name,final MDDialogListener listener){
        builder=new AlertDialog.Builder(context);
        builder.setCancelable(canceable);
        builder.setTitle(title);
        builder.setMessage(message);
        if (btn_cancel_name!=null){
            builder.setNeutralButton(btn_cancel_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancleOnClick();
                }
            });
        }
        if (btn_no_name!=null){
            builder.setNegativeButton(btn_no_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.noOnClick();
                }
            });
        }
        if (btn_yes_name!=null){
            builder.setPositiveButton(btn_yes_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.yesOnClick();
                }
            });
        }
        builder.show();
    }
}
