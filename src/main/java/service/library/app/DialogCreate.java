/*
 * Builds and immediately shows Android alert dialogs, either with one dismiss button or with two
 * buttons. There is one instance method and several static overloads. Each of them creates an
 * AlertDialog.Builder, sets the message and buttons, and calls show(). Nothing is returned, so
 * callers cannot dismiss a dialog in code.
 */
package service.library.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import service.library.R;

public class DialogCreate {
    Context context;
    ProgressDialog dialog;

    /**
     * The progress dialog is only constructed here, not configured or shown.
     */
    public DialogCreate(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    /**
     * Uses the stored context and a literal "OK" label, whereas the static overloads read the
     * label from the string resources.
     */
    public void Alert(CharSequence message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // A null listener still closes the dialog when tapped, because AlertDialog buttons dismiss
        // automatically.
        dialog.setNegativeButton("OK",null);
        dialog.show();
    }

    public static void Alert(Context context, CharSequence message, CharSequence title){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok),null);
        dialog.show();
    }

    public static void Alert(Context context, CharSequence message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok),null);
        dialog.show();
    }

    /**
     * The caller chooses both the label and the click action of the single button, and the dialog
     * still closes after the listener runs.
     */
    public static void Alert(Context context, CharSequence message, CharSequence textButton, DialogInterface.OnClickListener listerner){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setNegativeButton(textButton,listerner);
        dialog.show();
    }

    /**
     * "Left" is mapped to the negative button and "right" to the positive one, so the listeners
     * follow that mapping.
     */
    public static void Alert2Button(Context context,String textMessage,String textButtonLeft,String textButtonRight,DialogInterface.OnClickListener listernerLeft,DialogInterface.OnClickListener listernerRight){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(textMessage);
        dialog.setNegativeButton(textButtonLeft,listernerLeft);
        dialog.setPositiveButton(textButtonRight,listernerRight);
        dialog.show();
    }

}
