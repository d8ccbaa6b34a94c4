/*
 * Shows AppConfig.featureApps in a two-column grid and opens an app's store page when its entry is
 * tapped. onCreateView builds the grid with this fragment as the adapter's listener. onItemClick
 * maps the tapped position to a package name and hands it to openInStore, which tries the store
 * app first and falls back to the web page.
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

public class HotFragment extends Fragment implements AppAdapter.AppClickListener {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_hot, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.category_recycle_view);

        // setHasFixedSize lets the RecyclerView skip re-measuring itself when items change, since
        // its size doesn't depend on its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);

        // Two spans per row: with five feature apps the grid has three rows, and the last row
        // holds a single item.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        AppAdapter appAdapter = new AppAdapter(getActivity(), AppConfig.featureApps, this);
        recyclerView.setAdapter(appAdapter);

        return view;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, boolean isLongPress) {
        // The position indexes AppConfig.featureApps, the list handed to the adapter, and long
        // presses act like taps.
        String appPackage = AppConfig.featureApps.get(adapterPosition).getPackageName();

        openInStore(AppConfig.featureApps.get(adapterPosition).getPackageName(), appPackage);
    }

    private void openInStore(String appName, String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // Reached when startActivity throws ActivityNotFoundException because no installed
            // activity accepts the market scheme. The same id is then opened as an http Play Store
            // page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


}
