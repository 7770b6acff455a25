package com.galbetia.magiccollection.http.model;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A file known by its content Uri (e.g. a MediaStore entry), deleted through the resolver.
 */
public class FileContentResolver {

    private final ContentResolver mContentResolver;
    private final Uri mContentUri;

    public FileContentResolver(ContentResolver resolver, Uri uri) {
        mContentResolver = resolver;
        mContentUri = uri;
    }

    /**
     * Removes the entry; true when a row was deleted.
     */
    public boolean delete() {
        // The resolver returns the number of rows removed. A second call, or a Uri that matches
        // nothing, gives false.
        return mContentResolver.delete(mContentUri, null, null) > 0;
    }
}
