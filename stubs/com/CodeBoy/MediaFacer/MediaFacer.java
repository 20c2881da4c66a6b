// Stand-in for the MediaFacer library (not served here): the device's pictures read from MediaStore, grouped by bucket.
package com.CodeBoy.MediaFacer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.CodeBoy.MediaFacer.mediaHolders.pictureContent;
import com.CodeBoy.MediaFacer.mediaHolders.pictureFolderContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class MediaFacer {

    private final Context context;

    private MediaFacer(Context context) {
        this.context = context;
    }

    public static MediaFacer withPictureContex(Context context) {
        return new MediaFacer(context);
    }

    /** One folder per bucket of the picture rows, in the order the query returns them. */
    public ArrayList<pictureFolderContent> getPictureFolders() {
        ArrayList<pictureFolderContent> folders = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        String[] projection = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return folders;
            }
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                int bucketId = cursor.getInt(bucketColumn);
                if (seen.add(bucketId)) {
                    String data = cursor.getString(dataColumn);
                    pictureFolderContent folder = new pictureFolderContent(
                            data == null ? null : new File(data).getParent(), cursor.getString(nameColumn));
                    folder.setBucket_id(bucketId);
                    folders.add(folder);
                }
            }
        }
        return folders;
    }

    /** The pictures whose bucket is bucketId, in query order. */
    public ArrayList<pictureContent> getAllPictureContentByBucket_id(int bucketId) {
        ArrayList<pictureContent> pictures = new ArrayList<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID
        };
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return pictures;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            while (cursor.moveToNext()) {
                if (cursor.getInt(bucketColumn) == bucketId) {
                    pictureContent picture = new pictureContent();
                    picture.setPicturName(cursor.getString(nameColumn));
                    picture.setAssertFileStringUri(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)).toString());
                    pictures.add(picture);
                }
            }
        }
        return pictures;
    }
}
