// Stand-in for the Aliyun short-video demo's com.aliyun.demo.crop.MediaFragment: lists the *.mp4 files under the
// app's external files/cache dirs and the shared DCIM and Movies folders; a click opens the app's video upload
// screen with the file's path under "vidseo_path".
package com.aliyun.demo.crop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    private static final String UPLOAD_ACTIVITY = "com.gallebex.xmamt.ui.activity.UploadVideoAMTActivity";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final List<String> paths = findVideos(context);
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        TextView emptyView = new TextView(context);
        emptyView.setText("No videos found");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent().setClassName(getActivity(), UPLOAD_ACTIVITY);
                intent.putExtra("vidseo_path", paths.get(position));
                startActivity(intent);
                if (getActivity() instanceof MediaActivity) {
                    getActivity().finish();
                }
            }
        });
        return root;
    }

    private static List<String> findVideos(Context context) {
        List<String> paths = new ArrayList<>();
        File[] roots = {
                context.getExternalFilesDir(null),
                context.getExternalCacheDir(),
                context.getCacheDir(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        };
        for (File root : roots) {
            collect(root, paths);
        }
        return paths;
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (file.getName().toLowerCase().endsWith(".mp4")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
