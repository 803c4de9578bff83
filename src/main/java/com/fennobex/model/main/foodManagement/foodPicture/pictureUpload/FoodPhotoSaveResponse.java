package com.fennobex.model.main.foodManagement.foodPicture.pictureUpload;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Reply to saving a meal-photo record.
 */
public class FoodPhotoSaveResponse extends RootResponse {
}
