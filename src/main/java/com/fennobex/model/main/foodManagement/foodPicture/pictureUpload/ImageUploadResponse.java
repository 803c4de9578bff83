package com.fennobex.model.main.foodManagement.foodPicture.pictureUpload;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Upload reply: data holds the URLs of the uploaded files.
 */
public class ImageUploadResponse extends RootResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
