/*
 * Submits an order review. SummitLoader turns a JSON string into a CommentWrapper when it is
 * constructed, then posts that object through ECCommentAPI with the member's credentials and
 * returns the server Result. CommentWrapper carries the order and product ids, three ratings, the
 * text, and a list of photo files edited by position.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECCommentAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.common.PhotoFile;
import com.zalvidor.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单
 */
public class CommentLoader {

    /**
     * JSONUtils.fromJson fills these public fields in SummitLoader, so their names are part of the
     * data it reads.
     */
    public static class CommentWrapper {
        public String order_id;
        public String rate_deliver;
        public String rate_descript;
        public String rate_logistic;
        public String product_id;
        public String content;
        public List<PhotoFile> files = new ArrayList<PhotoFile>();

        public void insertFile(PhotoFile f) {
            this.files.add(f);
        }

        /**
         * Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException from
         * ArrayList.
         */
        public void removeFile(int position) {
            this.files.remove(position);
        }

        public PhotoFile obtainFile(int position) {
            return this.files.get(position);
        }
    }

    public static class SummitLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

        private CommentWrapper summit_comment;

        public SummitLoader(Context context, String data) {
            super(context, UserUtils.getCurrentAccessToken(context));
            // Parsing happens at construction, not in singleObject, so the wrapper is fixed before
            // the load starts.
            summit_comment = JSONUtils.fromJson(data, CommentWrapper.class);
        }

        @Override
        protected com.zalvidor.rest.model.Result singleObject() throws ZalvidorException {
            ECCommentAPI api = new ECCommentAPI(getContext(), getUserName(), getTokenString());
            return api.order(summit_comment);
        }
    }
}
