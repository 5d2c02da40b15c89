package fenbevex.com.flame.model;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.views.CustomButton.UploadImageButton;

/**
 * The photo slots of the edit screen (slot 0 is the avatar) and the slot last tapped.
 */
public class EditModel {
    public List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
    public int position;

    public void addPhotoModel(UploadImageButton uploadImageButton, Integer attach_id, String bigpic, String smallpic) {
        photoModels.add(new PhotoModel(uploadImageButton, attach_id, bigpic, smallpic));
    }

    private PhotoModel getCurrentPhotoModel() {
        return position >= 0 && position < photoModels.size() ? photoModels.get(position) : null;
    }

    /**
     * The attachment id of the tapped slot, null when it has none or no such slot exists.
     */
    public Integer getCurrentAttachId() {
        PhotoModel photoModel = getCurrentPhotoModel();
        return photoModel == null ? null : photoModel.attach_id;
    }

    public UploadImageButton getCurrentUploadImgBtn() {
        PhotoModel photoModel = getCurrentPhotoModel();
        return photoModel == null ? null : photoModel.uploadImageButton;
    }
}
