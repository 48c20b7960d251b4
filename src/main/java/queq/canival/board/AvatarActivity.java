package queq.canival.board;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import queq.canival.board.services.GlobalVar;

/**
 * Base activity. It makes GlobalVar before a subclass reads its static getters.
 */
public class AvatarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVar.getInstance(this);
    }

    /**
     * Subclasses look up their views here, after setContentView.
     */
    public void init() {
    }

    public void bottomActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
