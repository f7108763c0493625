package com.tordarel.idoto.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.ViewPagerAdapter;
import com.tordarel.idoto.adapter.chat.EmotionGridViewAdapter;
import com.tordarel.idoto.fragment.BaseFragment;
import com.tordarel.idoto.utiils.GlobalOnItemClickManagerUtils;
import com.tordarel.idoto.utiils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion page of the chat input panel: the emotions in pages of three rows, the last cell of
 * each page deleting. A tap goes to GlobalOnItemClickManagerUtils, which edits the chat input.
 */
public class ChatEmotionFragment extends BaseFragment {

    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /**
     * One cell of every page is the delete key.
     */
    private static final int EMOTIONS_PER_PAGE = COLUMNS * ROWS - 1;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; the pager keeps the fragment, so a new view is not needed on return.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
            initEmotionPages((ViewPager) rootView.findViewById(R.id.emotion_pager));
        }
        return rootView;
    }

    private void initEmotionPages(ViewPager pager) {
        int itemWidth = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        List<String> names = new ArrayList<>(Util.EMOTION_MAP.keySet());
        ArrayList<View> pages = new ArrayList<>();
        for (int start = 0; start < names.size(); start += EMOTIONS_PER_PAGE) {
            List<String> pageNames = names.subList(start, Math.min(start + EMOTIONS_PER_PAGE, names.size()));
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(COLUMNS);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setAdapter(new EmotionGridViewAdapter(getActivity(), pageNames, itemWidth));
            gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
            pages.add(gridView);
        }
        pager.setAdapter(new ViewPagerAdapter(pages));
    }
}
