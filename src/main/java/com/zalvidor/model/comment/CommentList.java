/*
 * Holds a page of user comments with a total count, a positive rate and the comment list. The list
 * sits two levels deep, inside a CommentArray wrapper, and getList unwraps it for callers that use
 * the IList interface.
 */
package com.zalvidor.model.comment;

import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.util.IList;

import java.util.List;

public class CommentList implements IList<CommentList.Comment> {

    @SuppressWarnings("unused")
    private static final String TAG = "CommentList";

    public int Count;
    public int PositiveRate;
    public CommentArray Comments;

    @Override
    public List<Comment> getList() {
        // Returns null rather than an empty list when the wrapper is absent, so callers must
        // null-check.
        return Comments != null ? Comments.Comment : null;
    }

    public static class CommentArray {
        public List<Comment> Comment;
    }

    public static class Comment {
        public String CommentTime;
        public String UserName;
        public String UserPic;
        public int GoodsRate;
        public String Content;
        /**
         * Each comment may carry pictures, again wrapped one level deep as Images.Image.
         */
        public ImageListWrapper Images;

        public static class ImageListWrapper {
            public List<PictureInfo2> Image;
        }
    }
}
