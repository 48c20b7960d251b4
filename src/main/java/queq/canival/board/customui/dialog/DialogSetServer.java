/*
 * Shows a modal, title-less dialog that lets the user pick one of two servers from radio buttons
 * built at runtime. The constructor reads the stored server from GlobalVar and pre-checks the
 * matching button, and checking another button records its index. OK saves that index through
 * GlobalVar, reports it to the registered listener, clears the group and dismisses.
 * setDialogDismissListener must be called before OK is tapped.
 */
package queq.canival.board.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import queq.canival.board.R;
import queq.canival.board.services.Constant;
import queq.canival.board.services.GlobalVar;

public class DialogSetServer extends Dialog implements android.view.View.OnClickListener {


    private Context mContext;
    private RadioGroup rgServer;
    /**
     * Array positions are the values saved as the server setting, so reordering these labels
     * changes which value each one saves.
     */
    private final String[] items_server = {"DEMO", "PRODUCTTION"};
    private Button btOK;
    private int default_server = Constant.SERVER_PRODUCTION;
    private int select_server = 0;
    private OnDialogDismissListener mOnDismissListener;

    public interface OnDialogDismissListener {
        void onDismiss(int server);
    }

    public DialogSetServer(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setserver);
        getWindow().getDecorView().setBackgroundResource(
                android.R.color.transparent);
        // Back presses and outside taps do not close the dialog; OK is its only exit.
        setCancelable(false);
        GlobalVar.getInstance(mContext);
        rgServer = findViewById(R.id.rgServer);
        btOK = findViewById(R.id.btOK);

        btOK.setOnClickListener(this);

        // Clears any children declared in the layout, so the group holds only the generated
        // buttons.
        rgServer.removeAllViewsInLayout();

        default_server = GlobalVar.getServer();
        select_server = default_server;

        for (int i = 0; i < items_server.length; i++) {
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(items_server[i]);
            radioButton.setTextColor(Color.BLACK);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setTag(i);
            rgServer.addView(radioButton);
            // The group gives the button an id on addView, so check must follow it. If the stored
            // value matches no index, nothing is checked.
            if (i == default_server) {
                rgServer.check(radioButton.getId());
            }
        }

        // Registered after the initial check, so select_server starts from the stored value rather
        // than being set by the listener.
        rgServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);

                select_server = (Integer) checkedRadioButton.getTag();

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btOK)) {
            GlobalVar.setSerer(select_server);
            mOnDismissListener.onDismiss(select_server);
            rgServer.removeAllViewsInLayout();
            rgServer.removeAllViews();
            for (int i = 0; i < rgServer.getChildCount(); i++) {
                rgServer.removeViewAt(i);
            }
            rgServer = null;
            this.dismiss();
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener onDismissListerner) {
        this.mOnDismissListener = onDismissListerner;
    }

}
