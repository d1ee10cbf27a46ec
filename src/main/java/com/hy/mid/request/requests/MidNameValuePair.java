package com.hy.mid.request.requests;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One request parameter. The name is required and the value may be null.
 */
public class MidNameValuePair implements Cloneable, Serializable {
    /**
     * Keep this value fixed so serialized pairs stay compatible.
     */
    private static final long serialVersionUID = -6437800749411518984L;

    /**
     * Name.
     */
    private final String name;

    /**
     * Value.
     */
    private final String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name  The name.
     * @param value The value.
     */
    public MidNameValuePair(final String name, final String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Get the name.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get the value.
     *
     * @return The value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     *
     * @return A string representation.
     */
    public String toString() {
        // A null value yields only the name: ("a", null) gives "a" and ("a", "1") gives "a=1".
        // Both parts are URL-encoded as UTF-8: ("a", "x&y z") gives "a=x%26y+z".
        if (value == null) {
            return encode(name);
        }
        // The unencoded length presizes the buffer: "a" and "1" give 3. Encoding may grow it.
        int len = this.name.length() + 1 + this.value.length();
        StringBuilder buffer = new StringBuilder(len);
        buffer.append(encode(this.name));
        buffer.append("=");
        buffer.append(encode(this.value));
        return buffer.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(final Object object) {
        // Identity only, so two pairs with equal name and value are still unequal.
        return this == object;
    }

}
