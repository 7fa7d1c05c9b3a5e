/*
 * Reads every image from the external media store, newest modified first, and groups them into
 * FaqImageItem albums keyed by bucket id. One instance is shared process-wide. The album list is
 * cached in that instance until a refresh or until it is found empty.
 */
package com.obdera.chinaacc.exam.bank.faq.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机相册：从媒体库读出所有图片，按所在相册分组（最新的图片在前）。
 */
public class FaqImageRepository {
    private static FaqImageRepository instance;
    private Context context;
    private List<FaqImageItem> buckets = new ArrayList<FaqImageItem>();

    private FaqImageRepository() {
    }

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized FaqImageRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FaqImageRepository();
        }
        // Replaced on every call, so queries run through the Context of the most recent caller.
        instance.context = context;
        return instance;
    }

    /**
     * 相册列表。refresh 为 false 时，已读出过相册就直接返回上次的结果
     */
    public List<FaqImageItem> getBucketList(boolean refresh) {
        // Returns the same list object as last time. An empty result is never cached, so a device
        // with no images queries again on each call.
        if (!refresh && !buckets.isEmpty()) {
            return buckets;
        }
        // Insertion order is kept. Because rows come newest first, the album holding the newest
        // image is first, and images inside each album stay newest first.
        Map<String, FaqImageItem> map = new LinkedHashMap<String, FaqImageItem>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String bucketId = cursor.getString(1);
                    // Keyed by bucket id, not display name, so two albums with the same name stay
                    // separate. The name comes from the album's first row.
                    FaqImageItem bucket = map.get(bucketId);
                    if (bucket == null) {
                        bucket = new FaqImageItem();
                        bucket.setBucketName(cursor.getString(2));
                        map.put(bucketId, bucket);
                    }
                    FaqChooseImage image = new FaqChooseImage();
                    image.setImagePath(path);
                    bucket.getImages().add(image);
                }
            } finally {
                cursor.close();
            }
        }
        // A new list replaces the old one. A null cursor yields an empty list, and callers holding
        // the previous list keep its stale contents.
        buckets = new ArrayList<FaqImageItem>(map.values());
        return buckets;
    }
}
