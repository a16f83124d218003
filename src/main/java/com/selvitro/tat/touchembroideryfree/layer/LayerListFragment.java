/*
 * Hosts the layer list: it shows a LayerAdapter in a vertical RecyclerView with drag and swipe
 * handling, and ties the adapter's document listeners to the fragment's attach and detach.
 * setDocument must run before the fragment attaches, since onAttach and onViewCreated work with
 * whatever adapter exists at that point.
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.swipe.SwipeCallback;
import com.selvitro.tat.touchembroideryfree.swipe.Swipeable;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

public class LayerListFragment extends Fragment implements Swipeable {

    private LayerAdapter adapter;
    private ItemTouchHelper touchHelper;

    /**
     * Builds a new adapter whose currentLayer and rows come from this document.
     */
    public void setDocument(SceneManager document) {
        adapter = new LayerAdapter(document);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (adapter != null) {
            adapter.context = context;
            // An activity that is a SceneManager.ManagerHolder supplies the document that the
            // adapter then uses and listens to.
            if (context instanceof SceneManager.ManagerHolder) {
                adapter.document = ((SceneManager.ManagerHolder) context).getManager();
            }
        }
        if (adapter != null) {
            adapter.registerListeners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layer_list, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        // The listeners are removed here because onAttach added them.
        super.onDetach();
        if (adapter != null) {
            adapter.unregisterListeners();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.layer_recyclerview);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Setup extra callbacks
        SwipeCallback callback = new SwipeCallback(adapter);
        // ItemTouchHelper drives SwipeCallback, which is given the adapter, for drag and swipe
        // gestures on the rows.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
