/*
 * Nested data holder. PrepareBean carries a result string, an errorcode of any type, and a
 * ContentBean with appId, orderInfo and orderid. Fields are public and mirrored by getters and
 * setters.
 */
package com.jalvatro.dogthree.data.bean;

public class AliBean {

    public static class PrepareBean {

        public String result;
        public ContentBean content;
        /**
         * Typed as Object, so it holds whatever value type the deserializer produced (number,
         * string or null), and readers must check its runtime type before use.
         */
        public Object errorcode;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public Object getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(Object errorcode) {
            this.errorcode = errorcode;
        }

        /**
         * orderid is all lower case while appId and orderInfo are camel case; when mapping by
         * field name, each name must match its source key exactly.
         */
        public static class ContentBean {

            public String appId;
            public String orderInfo;
            public String orderid;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getOrderInfo() {
                return orderInfo;
            }

            public void setOrderInfo(String orderInfo) {
                this.orderInfo = orderInfo;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }
        }
    }
}
