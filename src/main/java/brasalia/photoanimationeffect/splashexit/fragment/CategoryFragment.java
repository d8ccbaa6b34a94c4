/*
 * Shows AppConfig.categories as a vertical list and opens CategoryActivity for an entry's name
 * when it is tapped. onCreateView builds the list and registers the fragment itself as the
 * adapter's click listener, so the adapter calls back into onItemClick with a position into that
 * same shared list.
 */
package brasalia.photoanimationeffect.splashexit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.activity.CategoryActivity;
import brasalia.photoanimationeffect.splashexit.adapter.CategoryAdapter;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

public class CategoryFragment extends Fragment implements CategoryAdapter.CategoryClickListener {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_category_apps, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.category_recycle_view);

        // setAdapter below unfreezes the list again, so it still scrolls and lays out new items.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Passing this wires onItemClick as the click callback, and the positions the adapter
        // reports index AppConfig.categories, the list it was given here.
        CategoryAdapter cardViewDataAdapter = new CategoryAdapter(getActivity(), AppConfig.categories, this);
        recyclerView.setAdapter(cardViewDataAdapter);

        return view;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, boolean isLongPress) {

        // Long presses are handled like taps. The position must still be valid in
        // AppConfig.categories, or get throws IndexOutOfBoundsException.
        String category = AppConfig.categories.get(adapterPosition).getName();
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        // The name travels under the key "category", so the receiving activity must read that same
        // key.
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
