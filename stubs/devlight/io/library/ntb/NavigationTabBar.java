// Stand-in for devlight's NavigationTabBar: a row of tabs, one per model, with titles and badges.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One TextView per model (icon above the title, badge under it while shown). Selecting a tab, by a
 * tap or setModelIndex, switches it to its selected icon and calls the listener's
 * onStartTabSelected(model, i), then onEndTabSelected(model, i), then the page change listener's
 * onPageSelected(i).
 */
public class NavigationTabBar extends LinearLayout {

    /** Listener of tab selection, at its start and at its end. */
    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    /** One tab: icons, background color, title and badge. */
    public static class Model {
        private final Drawable icon;
        private final Drawable selectedIcon;
        private final int color;
        private final String title;
        private final String badge;
        private boolean badgeShown;
        private boolean selected;
        private TextView tab;

        Model(Builder builder) {
            icon = builder.icon;
            selectedIcon = builder.selectedIcon != null ? builder.selectedIcon : builder.icon;
            color = builder.color;
            title = builder.title;
            badge = builder.badge;
        }

        /** Shows the badge. */
        public void showBadge() {
            badgeShown = true;
            refresh();
        }

        /** Hides the badge. */
        public void hideBadge() {
            badgeShown = false;
            refresh();
        }

        void refresh() {
            if (tab == null) {
                return;
            }
            String text = title != null ? title : "";
            if (badgeShown && badge != null) {
                text += "\n" + badge;
            }
            tab.setText(text);
            Drawable shown = selected ? selectedIcon : icon;
            tab.setCompoundDrawablesWithIntrinsicBounds(null, shown, null, null);
        }

        /** Builds a Model from an icon and a background color. */
        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title;
            private String badge;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            /** Sets the title. */
            public Builder title(String title) {
                this.title = title;
                return this;
            }

            /** Sets the badge text. */
            public Builder badgeTitle(String badge) {
                this.badge = badge;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private final List<Model> models = new ArrayList<>();
    private int modelIndex = -1;
    private OnTabBarSelectedIndexListener selectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public NavigationTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs with one per model. */
    public void setModels(ArrayList<Model> newModels) {
        models.clear();
        models.addAll(newModels);
        modelIndex = -1;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            Model model = models.get(i);
            model.tab = new TextView(getContext());
            model.tab.setGravity(Gravity.CENTER);
            model.tab.setBackgroundColor(model.color);
            model.tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(index, true);
                }
            });
            addView(model.tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            model.refresh();
        }
    }

    public List<Model> getModels() {
        return models;
    }

    /** Selects tab index and tells the listeners; without force, the selected tab stays quiet. */
    public void setModelIndex(int index, boolean force) {
        if (index == modelIndex && !force) {
            return;
        }
        modelIndex = index;
        for (int i = 0; i < models.size(); i++) {
            models.get(i).selected = i == index;
            models.get(i).refresh();
        }
        Model model = models.get(index);
        if (selectedListener != null) {
            selectedListener.onStartTabSelected(model, index);
            selectedListener.onEndTabSelected(model, index);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        selectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
