package fenbevex.com.flame.constant;

/**
 * The ways VolleyUtil can load a network image into a view.
 */
public enum VolleyOptionEnum {
    IMAGE_REQUEST,
    IMAGE_LOADER,
    NETWORK_IMAGE_VIEW
}
