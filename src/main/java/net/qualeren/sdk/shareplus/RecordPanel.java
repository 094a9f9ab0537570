/*
 * Builds a popup for driving a recording: a row of three quality buttons above a row holding Start
 * and Pause. The constructor builds the views, then registers start, stop, pause and resume
 * listeners on the SharePlus singleton. Those listeners set isRecording and isPaused and relabel
 * the Start and Pause buttons. Each click listener holds this panel so it can act on the same
 * state. show and hide only open and dismiss the popup built here.
 */
package net.qualeren.sdk.shareplus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class RecordPanel {

    static final String TAG = RecordPanel.class.getName();

    private Context context;
    private PopupWindow popup;
    /**
     * Package-visible so the recorder listeners can relabel them; they stay null until buildViews
     * runs.
     */
    Button startButton, pauseButton;
    private Button spareButton;
    private Button svqButton, hvqButton, uvqButton;
    private LinearLayout root, controlRow;
    private LinearLayout qualityRow;

    /**
     * Set by the start, stop, pause and resume listeners when SharePlus reports a change.
     */
    boolean isRecording = false;
    boolean isPaused = false;
    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * buildViews attaches them.
     */
    private View.OnClickListener startClickListener = new RecordToggleListener(this);
    private View.OnClickListener pauseClickListener = new PauseToggleListener(this);
    private View.OnClickListener unusedClickListener = new EmptyClickListener(this);
    private View.OnClickListener svqClickListener = new StandardQualityListener(this);
    private View.OnClickListener hvqClickListener = new HighQualityListener(this);

    private View.OnClickListener uvqClickListener = new QualityClickListener(this);

    /**
     * Views are built before listeners are registered, because those listeners relabel startButton
     * and pauseButton, which must already exist.
     */
    public RecordPanel(Context context) {
        this.context = context;
        buildViews();
        registerListeners();
    }

    private void registerListeners() {
        SharePlus.getInstance().setOnStartListener(new RecordStartListener(this));
        SharePlus.getInstance().setOnStopListener(new RecordStopListener(this));
        SharePlus.getInstance().setOnPauseListener(new RecordPauseListener(this));
        SharePlus.getInstance().setOnResumeListener(new RecordResumeListener(this));
    }

    public void show() {
        // Shows the popup at the right edge with 10-pixel offsets. update then moves it to 0, 0
        // and sets its size to 300 by 160 pixels, so the popup size comes from here rather than
        // from its content.
        popup.showAtLocation(root, Gravity.RIGHT, 10, 10);
        popup.update(0, 0, 300, 160);
    }

    public void hide() {
        popup.dismiss();
    }

    private void buildViews() {

        popup = new PopupWindow(context);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        qualityRow = new LinearLayout(context);
        qualityRow.setOrientation(LinearLayout.HORIZONTAL);
        qualityRow.setGravity(Gravity.CENTER);

        controlRow = new LinearLayout(context);
        controlRow.setOrientation(LinearLayout.HORIZONTAL);
        controlRow.setGravity(Gravity.CENTER);

        // All three quality buttons share this wrap-content instance, so each sizes to its own
        // label within the centered row.
        LayoutParams bcParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        svqButton = new Button(context);
        svqButton.setText("SVQ");
        svqButton.setGravity(Gravity.CENTER);
        svqButton.setOnClickListener(svqClickListener);
        qualityRow.addView(svqButton, bcParams);

        hvqButton = new Button(context);
        hvqButton.setText("HVQ");
        hvqButton.setGravity(Gravity.CENTER);
        hvqButton.setOnClickListener(hvqClickListener);
        qualityRow.addView(hvqButton, bcParams);

        uvqButton = new Button(context);
        uvqButton.setText("UVQ");
        uvqButton.setGravity(Gravity.CENTER);
        uvqButton.setOnClickListener(uvqClickListener);
        qualityRow.addView(uvqButton, bcParams);

        LayoutParams rcParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        startButton = new Button(context);
        startButton.setText("Start");
        startButton.setOnClickListener(startClickListener);
        startButton.setGravity(Gravity.CENTER);
        controlRow.addView(startButton, rcParams);

        pauseButton = new Button(context);
        pauseButton.setText("Pause");
        pauseButton.setOnClickListener(pauseClickListener);
        pauseButton.setGravity(Gravity.CENTER);
        controlRow.addView(pauseButton, rcParams);

        // Each row spans the popup's width while its height wraps its buttons.
        LayoutParams rrParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        root.addView(qualityRow, rrParams);
        root.addView(controlRow, rrParams);

        popup.setContentView(root);

    }

}
