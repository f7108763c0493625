/*
 * Mirrors the nested OCR envelope so fastjson can fill it through the setters; the answer is
 * reached by outputs, an OutputsBean's outputValue, then its dataValue string, which needs a
 * second parse.
 */
package com.tordarel.idoto.info;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of an ID-card OCR answer, read by fastjson:
 * {"outputs":[{"outputValue":{"dataValue":"<the result, itself a JSON document>"}}]}
 */
public class NumBean implements Serializable {

    private List<OutputsBean> outputs;

    public List<OutputsBean> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<OutputsBean> outputs) {
        this.outputs = outputs;
    }

    public static class OutputsBean implements Serializable {

        private OutputValueBean outputValue;

        public OutputValueBean getOutputValue() {
            return outputValue;
        }

        public void setOutputValue(OutputValueBean outputValue) {
            this.outputValue = outputValue;
        }
    }

    public static class OutputValueBean implements Serializable {

        /**
         * Kept as a raw string; reading this envelope does not parse it.
         */
        private String dataValue;

        public String getDataValue() {
            return dataValue;
        }

        public void setDataValue(String dataValue) {
            this.dataValue = dataValue;
        }
    }
}
