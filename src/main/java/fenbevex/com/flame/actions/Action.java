/*
 * Carries one message as a type string and a key/value map. A Builder fills the map one bundle
 * call at a time, each call returning the same builder for chaining. build passes that same map to
 * the new Action rather than a copy.
 */
package fenbevex.com.flame.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * One action on the bus: a type and its key/value data. Built with
 * Action.type(type).bundle(key, value).build().
 */
public class Action {
    private final String type;
    private final Map<String, Object> data;

    Action(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    public static Builder type(String type) {
        return new Builder(type);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public static class Builder {
        private final String type;
        private final Map<String, Object> data = new HashMap<>();

        Builder(String type) {
            this.type = type;
        }

        public Builder bundle(String key, Object value) {
            // A repeated key replaces the earlier value, since HashMap keeps one entry per key.
            data.put(key, value);
            return this;
        }

        public Action build() {
            return new Action(type, data);
        }
    }
}
