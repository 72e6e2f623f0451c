/*
 * Shows a title and a message with cancel and OK buttons, built in code from two string extras.
 * One show waits for a result through startActivityForResult. The other starts a caller-chosen
 * subclass without a result, so that subclass does its work in its own onSuccess.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A yes/no question: OK runs onSuccess, cancel or back closes with RESULT_CANCELED. */
public class ConfirmActivity extends Activity {
    /**
     * The extras are private, so callers must go through a show method.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /** Asks for a result: RESULT_OK when confirmed. */
    public static void show(Activity activity, int requestCode, int titleRes, int messageRes) {
        // String resources are resolved here, so the activity receives plain text from either
        // show.
        activity.startActivityForResult(new Intent(activity, ConfirmActivity.class)
                .putExtra(EXTRA_TITLE, activity.getString(titleRes))
                .putExtra(EXTRA_MESSAGE, activity.getString(messageRes)), requestCode);
    }

    public static void show(Context context, Class<? extends ConfirmActivity> cls, String title, String message) {
        Intent intent = new Intent(context, cls).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message);
        // Starting an activity from a non-Activity context, such as a service, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // A null or empty title leaves just the message. "Reset?" and "Clears laps" become
        // "Reset?\nClears laps".
        text.setText(title == null || title.isEmpty() ? message : title + "\n" + message);
        layout.addView(text);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        // Finishing without setResult returns RESULT_CANCELED to a caller waiting for a result, as
        // the back button does.
        cancel.setOnClickListener(v -> finish());
        buttons.addView(cancel);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> onSuccess());
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
    }

    /** Runs when the user confirms. */
    protected void onSuccess() {
        // A subclass that overrides this without calling super must finish the screen itself, or
        // it stays open.
        setResult(RESULT_OK);
        finish();
    }
}
