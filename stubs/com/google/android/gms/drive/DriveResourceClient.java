// Stands in for com.google.android.gms.drive.DriveResourceClient (play-services-drive): items kept as <id>.json (metadata) and <id>.bin (contents) in the account's folder.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DriveResourceClient {
    private static final Gson GSON = new Gson();
    private static long lastModified;
    private final File dir;

    DriveResourceClient(File dir) {
        this.dir = dir;
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder(new DriveId(DriveId.ROOT)));
    }

    public Task<Metadata> getMetadata(final DriveResource resource) {
        return call(() -> read(resource.getDriveId().id));
    }

    public Task<MetadataBuffer> query(final Query query) {
        return call(() -> new MetadataBuffer(query.apply(all())));
    }

    public Task<MetadataBuffer> queryChildren(final DriveFolder folder, final Query query) {
        return call(() -> {
            List<Metadata> children = new ArrayList<>();
            for (Metadata m : all()) {
                if (folder.getDriveId().id.equals(m.parent)) {
                    children.add(m);
                }
            }
            return new MetadataBuffer(query.apply(children));
        });
    }

    public Task<DriveFolder> createFolder(final DriveFolder parent, final MetadataChangeSet changes) {
        return call(() -> {
            Metadata m = newItem(parent, changes);
            m.mimeType = DriveFolder.MIME_TYPE;
            write(m);
            return new DriveFolder(m.getDriveId());
        });
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null, new ByteArrayOutputStream()));
    }

    public Task<DriveFile> createFile(final DriveFolder parent, final MetadataChangeSet changes, final DriveContents contents) {
        return call(() -> {
            Metadata m = newItem(parent, changes);
            byte[] bytes = contents.out.toByteArray();
            Files.write(data(m.id).toPath(), bytes);
            m.size = bytes.length;
            write(m);
            return new DriveFile(m.getDriveId());
        });
    }

    /**
     * openMode is ignored and contents always open for reading only, while the library also opens
     * files for writing.
     */
    public Task<DriveContents> openFile(final DriveFile file, int openMode) {
        return call(() -> new DriveContents(new FileInputStream(data(file.getDriveId().id)), null));
    }

    public Task<Void> discardContents(final DriveContents contents) {
        return call(() -> {
            contents.close();
            return null;
        });
    }

    public Task<Void> delete(final DriveResource resource) {
        return call(() -> {
            remove(resource.getDriveId().id);
            return null;
        });
    }

    /**
     * The work runs at once on the calling thread and the Task comes back already complete,
     * whereas the library's tasks finish later, off the caller's thread.
     */
    private static <T> Task<T> call(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private Metadata newItem(DriveFolder parent, MetadataChangeSet changes) throws IOException {
        String parentId = parent.getDriveId().id;
        if (!DriveId.ROOT.equals(parentId) && !DriveFolder.MIME_TYPE.equals(read(parentId).mimeType)) {
            throw new FileNotFoundException("Not a folder: " + parentId);
        }
        dir.mkdirs();
        Metadata m = new Metadata();
        m.id = UUID.randomUUID().toString();
        m.parent = parentId;
        m.title = changes.title;
        m.description = changes.description;
        m.mimeType = changes.mimeType;
        m.starred = changes.starred;
        synchronized (DriveResourceClient.class) {
            // strictly increasing, so items made in the same millisecond still sort by age
            m.modified = lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        }
        return m;
    }

    private void remove(String id) throws IOException {
        read(id);
        for (Metadata m : all()) {
            if (id.equals(m.parent)) {
                remove(m.id);
            }
        }
        data(id).delete();
        meta(id).delete();
    }

    private List<Metadata> all() throws IOException {
        List<Metadata> items = new ArrayList<>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                items.add(read(f.getName().substring(0, f.getName().length() - 5)));
            }
        }
        return items;
    }

    private Metadata read(String id) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(meta(id).toPath()), StandardCharsets.UTF_8), Metadata.class);
    }

    private void write(Metadata m) throws IOException {
        Files.write(meta(m.id).toPath(), GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private File meta(String id) {
        return new File(dir, id + ".json");
    }

    private File data(String id) {
        return new File(dir, id + ".bin");
    }
}
