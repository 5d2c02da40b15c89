package app.elrenor.zdepthshadowlayout;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int z_depth = 0x7f0101ab;
        public static final int z_depth_animDuration = 0x7f0101b2;
        public static final int z_depth_doAnim = 0x7f0101b3;
        public static final int z_depth_padding = 0x7f0101ad;
        public static final int z_depth_paddingBottom = 0x7f0101b1;
        public static final int z_depth_paddingLeft = 0x7f0101ae;
        public static final int z_depth_paddingRight = 0x7f0101b0;
        public static final int z_depth_paddingTop = 0x7f0101af;
        public static final int z_depth_shape = 0x7f0101ac;
    }
    public static final class id {
        public static final int oval = 0x7f0f0051;
        public static final int rect = 0x7f0f0052;
        public static final int z_depth0 = 0x7f0f004b;
        public static final int z_depth1 = 0x7f0f004c;
        public static final int z_depth2 = 0x7f0f004d;
        public static final int z_depth3 = 0x7f0f004e;
        public static final int z_depth4 = 0x7f0f004f;
        public static final int z_depth5 = 0x7f0f0050;
    }
    public static final class string {
        public static final int app_name = 0x7f0800d9;
    }
    public static final class styleable {
        /** Attributes that can be used with a ZDepthShadowLayout.
           @see #ZDepthShadowLayout_z_depth
           @see #ZDepthShadowLayout_z_depth_animDuration
           @see #ZDepthShadowLayout_z_depth_doAnim
           @see #ZDepthShadowLayout_z_depth_padding
           @see #ZDepthShadowLayout_z_depth_paddingBottom
           @see #ZDepthShadowLayout_z_depth_paddingLeft
           @see #ZDepthShadowLayout_z_depth_paddingRight
           @see #ZDepthShadowLayout_z_depth_paddingTop
           @see #ZDepthShadowLayout_z_depth_shape
         */
        public static final int[] ZDepthShadowLayout = {
            0x7f0101ab, 0x7f0101ac, 0x7f0101ad, 0x7f0101ae,
            0x7f0101af, 0x7f0101b0, 0x7f0101b1, 0x7f0101b2,
            0x7f0101b3
        };
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth
        */
        public static final int ZDepthShadowLayout_z_depth = 0;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_animDuration}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_animDuration
        */
        public static final int ZDepthShadowLayout_z_depth_animDuration = 7;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_doAnim}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_doAnim
        */
        public static final int ZDepthShadowLayout_z_depth_doAnim = 8;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_padding}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_padding
        */
        public static final int ZDepthShadowLayout_z_depth_padding = 2;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_paddingBottom}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_paddingBottom
        */
        public static final int ZDepthShadowLayout_z_depth_paddingBottom = 6;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_paddingLeft}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_paddingLeft
        */
        public static final int ZDepthShadowLayout_z_depth_paddingLeft = 3;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_paddingRight}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_paddingRight
        */
        public static final int ZDepthShadowLayout_z_depth_paddingRight = 5;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_paddingTop}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_paddingTop
        */
        public static final int ZDepthShadowLayout_z_depth_paddingTop = 4;
        /**
          <p>This symbol is the offset where the {@link app.elrenor.zdepthshadowlayout.R.attr#z_depth_shape}
          attribute's value can be found in the {@link #ZDepthShadowLayout} array.
          @attr name app.mosn.zdepthshadowlayout:z_depth_shape
        */
        public static final int ZDepthShadowLayout_z_depth_shape = 1;
    };
}
