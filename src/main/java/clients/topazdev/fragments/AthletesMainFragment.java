/*
 * Inflates the athletes main layout and keeps the inflated root; it reads no arguments, holds no
 * other state and registers no listeners.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import clients.topazdev.R;

public class AthletesMainFragment extends Fragment {

    /**
     * Holds the view from the latest onCreateView; each new call replaces it.
     */
    private View root;
    public AthletesMainFragment() {
        // Required empty public constructor
    }

    public static AthletesMainFragment newInstance(String param1, String param2) {
        AthletesMainFragment fragment = new AthletesMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_athletes_main, container, false);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
