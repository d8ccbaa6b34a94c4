/*
 * onCreateView inflates the layout, sets up a vertical grid over AppConfig.topApps and registers
 * the fragment as the adapter's click listener. The adapter then reports tapped positions to
 * onItemClick, which turns them into a package name for openInStore. The store request goes first
 * to the market: scheme and, if no app on the device accepts it, to the http Play Store page.
 */
package brasalia.photoanimationeffect.splashexit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.adapter.AppAdapter;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

/**
 * Two-column grid of AppConfig.topApps; tapping an entry opens its store page.
 */
public class TopAppsFragment extends Fragment implements AppAdapter.AppClickListener {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_topapps, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.category_recycle_view);

        // setHasFixedSize lets the RecyclerView skip re-measuring itself when items change, since
        // its size doesn't depend on its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);

        // Two columns: a list of seven apps yields four rows, and the last row holds one item.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        AppAdapter appAdapter = new AppAdapter(getActivity(), AppConfig.topApps, this);
        recyclerView.setAdapter(appAdapter);

        return view;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, boolean isLongPress) {
        // The position indexes AppConfig.topApps, the list given to the adapter above; long
        // presses behave like taps.
        String appPackage = AppConfig.topApps.get(adapterPosition).getPackageName();

        openInStore(AppConfig.topApps.get(adapterPosition).getPackageName(), appPackage);


    }

    private void openInStore(String appName, String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // The fallback keeps the same id in the query string, so the page shown matches the
            // tapped app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
