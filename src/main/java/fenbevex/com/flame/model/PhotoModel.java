/*
 * Describes one photo by its attachment id and its large and small picture strings, optionally
 * tied to the upload button that shows it. It is built either from explicit values or from a
 * server JSON object, and isComplate reports whether all three server values are present.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;

import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.json.JSONObjectUtil;
import fenbevex.com.flame.views.CustomButton.UploadImageButton;

public class PhotoModel {
    public UploadImageButton uploadImageButton;
    public Integer attach_id;
    public String bigpic;
    public String smallpic;

    public PhotoModel(UploadImageButton uploadImageButton, Integer attach_id, String bigpic, String smallpic) {
        this.uploadImageButton = uploadImageButton;
        this.attach_id = attach_id;
        this.bigpic = bigpic;
        this.smallpic = smallpic;
    }

    /**
     * This path leaves uploadImageButton null.
     */
    public PhotoModel(JSONObject jsonObject) {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(jsonObject);
        this.attach_id = jsonObjectUtil.getInt("id");
        this.bigpic = jsonObjectUtil.getString("bigpic");
        this.smallpic = jsonObjectUtil.getString("smallpic");
    }


    public boolean isComplate() {
        // An id of -1 counts as no id, the same as null.
        return attach_id != null && attach_id != -1 && !StringUtil.isEmpty(bigpic) && !StringUtil.isEmpty(smallpic);
    }
}
