/*
 * One time flag entry, made of a category and an optional tag, with value equality for use in
 * hashed sets.
 */
package com.dallatix.friday.service.timeflag;

public class TimeFlagData {

    public TimeFlagCategory category;
    public String tag;

    public TimeFlagData(TimeFlagCategory category, String tag) {
        this.category = category;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "TimeFlagData{" +
                "category=" + category +
                ", tag='" + tag + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A subclass instance never equals an instance of this class, since the runtime classes
        // must match.
        if (o == null || getClass() != o.getClass()) return false;

        TimeFlagData that = (TimeFlagData) o;

        if (category != that.category) return false;
        if (tag != null) {
            return tag.equals(that.tag);
        } else return that.tag == null;
    }

    @Override
    public int hashCode() {
        // category must be non-null here; a null tag adds 0, so an entry without a tag hashes to
        // 31 times the category's hash.
        int result = category.hashCode();
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
