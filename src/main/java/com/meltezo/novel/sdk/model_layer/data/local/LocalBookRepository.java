/*
 * Manages books imported from local files. It imports them through BookFileImporter, checks
 * whether a stored book's file has been modified since import, and reads, updates and deletes book
 * and chapter records through the two DAO helpers. A book record and its chapters are removed
 * together in both the delete and reimport paths.
 */
package com.meltezo.novel.sdk.model_layer.data.local;

import com.meltezo.novel.sdk.model_layer.database.dao.LocalBookDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalTxtBookChapterDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;

import java.io.File;
import java.util.List;

public class LocalBookRepository {

    private static LocalBookRepository instance;

    private LocalBookRepository() {

    }

    public static LocalBookRepository getInstance() {
        if (instance == null) {
            synchronized (LocalBookRepository.class) {
                if (instance == null) {
                    instance = new LocalBookRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A file is skipped if it does not exist, is a directory, or already has a record under its
     * absolute path. If importing a file throws, the stack trace is printed, the file is not
     * counted, and the loop goes on. For example, given three files of which one is a directory
     * and one is already stored, the result is 1 if the remaining import succeeds and 0 if it
     * throws.
     */
    public int importFiles(List<File> files) {
        int importedCount = 0;
        for (File f : files) {
            if (f.exists() && !f.isDirectory() && LocalBookDaoUtils.getInstance().getBook(f.getAbsolutePath()) == null) {
                try {
                    BookFileImporter importer = new BookFileImporter();
                    importer.importFile(f);
                    importedCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs once after the whole batch, not after each file.
        System.gc();
        System.runFinalization();
        return importedCount;
    }

    public LocalBook getLocalBook(String path) {
        return LocalBookDaoUtils.getInstance().getBook(path);
    }

    /**
     * Any difference counts as a change. File.lastModified returns 0 for a missing file, so a
     * deleted file is reported as changed unless the stored time is also 0.
     */
    public boolean hasFileChanged(LocalBook localBook) {
        File file = new File(localBook.getPath());
        return localBook.getFileUpdateTime() != file.lastModified();
    }

    /**
     * The old record and its chapters are deleted before the new import. The result is looked up
     * again by absolute path, and unlike importFiles, an exception from the importer is not caught
     * here.
     */
    public LocalBook reimportBook(LocalBook localBook) {
        File file = new File(localBook.getPath());
        LocalBookDaoUtils.getInstance().delete(localBook);
        LocalTxtBookChapterDaoUtils.getInstance().deleteBook(localBook);
        BookFileImporter importer = new BookFileImporter();
        importer.importFile(file);
        return LocalBookDaoUtils.getInstance().getBook(file.getAbsolutePath());
    }

    public List<LocalBook> getAllBooks() {
        return LocalBookDaoUtils.getInstance().getAll();
    }

    /**
     * Book records are deleted in one batch call, then the chapters are deleted for each book in
     * turn.
     */
    public void deleteBooks(List<LocalBook> localBooks) {
        LocalBookDaoUtils.getInstance().delete(localBooks);
        for (LocalBook localBook : localBooks) {
            LocalTxtBookChapterDaoUtils.getInstance().deleteBook(localBook);
        }
    }

    public void updateBook(LocalBook localBook) {
        LocalBookDaoUtils.getInstance().updateBook(localBook);
    }


    public List<LocalTxtBookChapter> getBookChapters(LocalBook localBook) {
        return LocalTxtBookChapterDaoUtils.getInstance().getBookChapters(localBook);
    }
}
