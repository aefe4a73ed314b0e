/*
 * Inflates the menu fragment's layout and keeps a reference to the RecyclerView found in it, with
 * no further setup in the create or start callbacks.
 */
package com.zenrotor.sdkcore.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrotor.sdkcore.R;

public class HuoMenuMineFragment extends Fragment {

    private RecyclerView recyMine;


    public HuoMenuMineFragment() {
        // Required empty public constructor
    }

    /**
     * The empty Bundle means getArguments() returns a non-null bundle for fragments built through
     * this factory.
     */
    public static HuoMenuMineFragment newInstance() {
        Bundle args = new Bundle();

        HuoMenuMineFragment fragment = new HuoMenuMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; passing the container still lets the root's layout params be resolved.
        View view = inflater.inflate(R.layout.huo_sdk_fragment_menu_mine, container, false);

        recyMine = (RecyclerView) view.findViewById(R.id.recy_menu_mine);



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
