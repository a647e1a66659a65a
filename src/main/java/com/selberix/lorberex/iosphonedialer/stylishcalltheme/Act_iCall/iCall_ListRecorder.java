/*
 * Lists saved call recordings and lets the user play or export one, or delete the rows chosen in
 * selection mode. onCreate builds the list and adapter, then a worker thread scans the app folder,
 * turns each parsable file name into an ItemRecorder and posts the sorted list to a Handler that
 * fills recordings on the main thread. A row tap stores its position in selectedIndex and opens
 * PlayExportDialog, whose play and export callbacks both read that index. Export and delete also
 * run on worker threads, and export reports back through its own Handler as a toast.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecorderAdapter;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;
import util.RecordingSaver;
import calldialog.PlayExportDialog;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemRecorder;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class iCall_ListRecorder extends AppCompatActivity implements
        RecorderAdapter.RecorderClickListener, PlayExportDialog.PlayExportListener {
    /**
     * recordings backs the adapter and is filled on the main thread with the loader thread's list;
     * pendingDeletes holds only the items removed by the latest delete tap.
     */
    private ArrayList<ItemRecorder> recordings, pendingDeletes;

    private RecorderAdapter adapter;
    private TextView chooseButton, cancelButton, deleteButton;

    /**
     * Position of the last tapped row, set in onItemClick; onPlay and exportRecording look it up
     * in recordings only when they run.
     */
    private int selectedIndex;

    private void initViews() {
        chooseButton = findViewById(R.id.tv_choose);
        cancelButton = findViewById(R.id.tv_cancel);
        deleteButton = findViewById(R.id.tv_del);

        recordings = new ArrayList<>();
        pendingDeletes = new ArrayList<>();

        adapter = new RecorderAdapter(recordings, this);

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * Selection mode shows cancel and delete in place of choose; onClick calls this after every
     * mode change so the buttons match the adapter.
     */
    private void updateButtons() {
        if (adapter.isSelectionMode()) {
            chooseButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            chooseButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs off the main thread on its own copy of pendingDeletes. The list entries were already
     * taken out of recordings, so the rows vanish before their files are removed.
     */
    public void deletePendingFiles(ArrayList<ItemRecorder> deletes) {
        for (ItemRecorder record : deletes) {
            File f = new File(record.getData());
            f.delete();
        }
    }

    /**
     * The message code is not checked. With no recordings the empty-state text is shown and the
     * adapter is not refreshed.
     */
    public boolean handleLoadMessage(Message msg) {
        recordings.addAll((ArrayList<ItemRecorder>) msg.obj);
        if (recordings.size() == 0) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    public void loadRecordings(Handler h) {
        // listFiles gives null for a missing or unreadable folder, which the check treats like an
        // empty one, so an empty list is still posted.
        File[] recs = new File(DialerUtils.getAppFolderPath(this)).listFiles();
        ArrayList<ItemRecorder> found = new ArrayList<>();
        if (recs != null && recs.length > 0) {
            for (File file : recs) {
                try {
                    // Text before the first underscore is the number and the one character after
                    // it is the call type, so 5551234_2.m4a gives 5551234 and type 2. With no
                    // underscore, substring(0, -1) throws, and a non-digit fails parseInt; the
                    // catch skips such files.
                    int underscoreIndex = file.getName().indexOf("_");
                    String phoneNumber = file.getName().substring(0, underscoreIndex);
                    int callType = Integer.parseInt(file.getName().substring(underscoreIndex + 1, underscoreIndex + 2));
                    String[] contact = ContactsHelper.getContactByPhone(this, phoneNumber);
                    found.add(new ItemRecorder(file.getPath(), contact[0], phoneNumber, contact[1], file.length(), file.lastModified(), callType));
                } catch (Exception e) {

                }
            }
            // newest recordings first
            Collections.sort(found, new Comparator<ItemRecorder>() {
                @Override
                public int compare(ItemRecorder r1, ItemRecorder r2) {
                    return Long.compare(r2.getTime(), r1.getTime());
                }
            });
        }
        // Code 1 with the list as obj is sent even when the list is empty, so the UI still learns
        // the scan ended.
        h.sendMessage(h.obtainMessage(1, found));
    }

    public boolean handleExportMessage(Message msg) {
        // Code 1 comes from a successful save in exportRecording and code 2 from any exception
        // there.
        String toast = msg.what == 1 ? "Done" : "Error";
        Toast.makeText(iCall_ListRecorder.this, toast, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void exportRecording(Handler h) {
        File f = new File(recordings.get(selectedIndex).getData());
        try {
            // The file is read into one array sized by its length and saved under its name minus
            // the extension, e.g. 5551234_2.m4a becomes 5551234_2; a name with no dot throws
            // inside the try and reports code 2.
            byte[] b = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            in.read(b);
            in.close();
            RecordingSaver.saveToMusic(iCall_ListRecorder.this, b, f.getName().substring(0, f.getName().lastIndexOf(".")));
            h.sendEmptyMessage(1);
        } catch (Exception e) {
            h.sendEmptyMessage(2);
        }
    }

    @Override
    public void onItemClick(int pos) {
        selectedIndex = pos;
        new PlayExportDialog(this, this).show();
    }

    @Override
    public void onPlay() {
        File f = new File(recordings.get(selectedIndex).getData());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The URI comes from the FileProvider whose authority is the package name plus .provider;
        // getUriForFile throws IllegalArgumentException if no such provider covers the file. The
        // read grant lets the chosen player open it.
        intent.setDataAndType(
                FileProvider.getUriForFile(iCall_ListRecorder.this,
                        getApplicationContext().getPackageName() + ".provider", f), "audio/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onExport() {
        // Built on the main thread, so it uses the main looper and the toast is shown there.
        Handler h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleExportMessage(msg);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                exportRecording(h);
            }
        }).start();
    }

    /**
     * Choose only turns selection mode on. Cancel and delete both turn it off; cancel unticks
     * chosen rows, delete moves them into pendingDeletes.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose) {
            adapter.setSelectionMode(true);
        } else {
            adapter.setSelectionMode(false);
            pendingDeletes.clear();
            // Going backward keeps indexes valid while removing: with rows 1 and 2 chosen among
            // 0..3, i=2 goes and then i=1, whereas a forward loop would shift row 2 into slot 1
            // and skip it.
            for (int i = recordings.size() - 1; i >= 0; --i) {
                if (recordings.get(i).isChoose()) {
                    if (v.getId() == R.id.tv_cancel) {
                        recordings.get(i).setChoose(false);
                    } else {
                        pendingDeletes.add(recordings.get(i));
                        recordings.remove(i);
                    }
                }
            }

            if (v.getId() == R.id.tv_del) {
                startDeleteThread();
            }

            adapter.notifyDataSetChanged();
        }
        updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_listrecorder);

        // The list and adapter must exist before the loader thread's list is added to them.
        initViews();
        startLoadThread();
    }

    private void startDeleteThread() {
        // The copy is needed because the next onClick clears pendingDeletes on the main thread
        // while this thread may still be looping.
        ArrayList<ItemRecorder> deletes = new ArrayList<>(pendingDeletes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deletePendingFiles(deletes);
            }
        }).start();
    }

    private void startLoadThread() {
        Handler loadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleLoadMessage(msg);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRecordings(loadHandler);
            }
        }).start();
    }
    /**
     * IronSource is told of pause and resume so its SDK follows this activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
