/*
 * Wraps the reply to saving meal photos: getData returns the nested Data, null until it is set,
 * whose only field holds the photo addresses.
 */
package com.fennobex.model.main.foodManagement.foodPicture.pictureUpload;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Saved meal photos: data.imgUrls holds the photo URLs, comma-separated.
 */
public class FoodPhotoResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * One string holds every photo, so a caller splits it on commas to get single addresses; a
         * lone photo has no comma.
         */
        private String imgUrls;

        public String getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(String imgUrls) {
            this.imgUrls = imgUrls;
        }
    }
}
