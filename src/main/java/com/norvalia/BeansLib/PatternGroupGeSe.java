/*
 * One bean covers three lists, so an instance normally has only one id/name pair filled and the
 * others stay null. AsynctaskSchemeList, for example, sets only schemeId and schemeName.
 */
package com.norvalia.BeansLib;

/**
 * One discount pattern, member group or membership scheme (one bean for the three lists).
 */
public class PatternGroupGeSe {
    private String patternId;
    private String patternName;
    private String groupId;
    private String groupName;
    private String schemeId;
    private String schemeName;

    /**
     * Read only the pair that the list building this object fills; the other getters return null
     * for it.
     */
    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * AsynctaskSchemeList.addRow sets this from its caller-chosen id key.
     */
    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }
}
