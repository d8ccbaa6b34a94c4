package brasalia.photoanimationeffect.splashexit.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five smileys, 0 (Terrible) to 4 (Great). Nothing is selected at first; a tap selects
 * that smiley and tells both listeners, the rating being the smiley plus one.
 */
public class SmileRating extends LinearLayout {

    private static final int NONE = -1;
    private static final String[] FACES = {">:(", ":(", ":|", ":)", ":D"};
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private static final int SELECTED_COLOR = Color.parseColor("#FFC107");
    private static final int NORMAL_COLOR = Color.GRAY;

    /**
     * Called with the tapped smiley (0..4); reselected is true when it was already selected.
     */
    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    /**
     * Called with the rating (1..5) after OnSmileySelectionListener.
     */
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private final TextView[] smileys = new TextView[NAMES.length];
    private int selectedSmile = NONE;
    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;

    public SmileRating(Context context) {
        super(context);
        init(context);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < NAMES.length; i++) {
            final int smiley = i;
            TextView view = new TextView(context);
            view.setText(FACES[i] + "\n" + NAMES[i]);
            view.setContentDescription(NAMES[i]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(NORMAL_COLOR);
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(smiley);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            smileys[i] = view;
        }
    }

    /**
     * Marks the smiley, then calls the smiley listener and the rating listener in that order.
     */
    private void select(int smiley) {
        boolean reselected = smiley == selectedSmile;
        selectedSmile = smiley;
        for (int i = 0; i < smileys.length; i++) {
            smileys[i].setTextColor(i == smiley ? SELECTED_COLOR : NORMAL_COLOR);
            smileys[i].setSelected(i == smiley);
        }
        if (smileySelectionListener != null) {
            smileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (ratingSelectedListener != null) {
            ratingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    /**
     * -1 until a smiley is tapped, then 0..4.
     */
    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.ratingSelectedListener = listener;
    }
}
