/*
 * Carries a delayed AI reply as a Jce struct whose five fields map to tags 0 through 4, as in the
 * struct definition above. writeTo and readFrom encode and decode it, and the push receiver
 * decodes one from a command message's parameter bytes to reach jsonData.
 */
package com.tencent.ai.tvs.push;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 struct DelayedAIMessage
 {
	0 optional string    scene;
	1 optional string    action;
	2 optional long      dataVersion;
	3 optional string    versionSummary;
	4 optional string    jsonData;         //业务数据json格式
	};
 */
public final class DelayedAIMessage extends JceStruct
        implements Cloneable {

    public String scene = "";
    public String action = "";
    public long dataVersion = 0L;
    public String versionSummary = "";
    public String jsonData = "";

    public DelayedAIMessage() {
    }


    /**
     * Stores the arguments as given; any null string passed here is later left out by writeTo.
     */
    public DelayedAIMessage(String scene, String action, long dataVersion, String versionSummary, String jsonData) {
        this.scene = scene;
        this.action = action;
        this.dataVersion = dataVersion;
        this.versionSummary = versionSummary;
        this.jsonData = jsonData;
    }

    /**
     * Both names return the same qualified struct name, which is not the Java class name.
     */
    public String className() {
        return "wehome.DelayedAIMessage";
    }

    public String fullClassName() {
        return "wehome.DelayedAIMessage";
    }

    public String getScene() {
        return this.scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDataVersion() {
        return this.dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getVersionSummary() {
        return this.versionSummary;
    }

    public void setVersionSummary(String versionSummary) {
        this.versionSummary = versionSummary;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Compares all five fields through JceUtil.equals, so two messages are equal only when scene,
     * action, version, summary and JSON data all match.
     */
    public boolean equals(Object other)
    {
        if (other == null) {
            return false;
        }

        DelayedAIMessage message = (DelayedAIMessage)other;
        return (JceUtil.equals(this.scene, message.scene)) &&
                (JceUtil.equals(this.action, message.action)) &&
                (JceUtil.equals(this.dataVersion, message.dataVersion)) &&
                (JceUtil.equals(this.versionSummary, message.versionSummary)) &&
                (JceUtil.equals(this.jsonData, message.jsonData));
    }

    /**
     * Every instance hashes to 0, and each call prints a stack trace first.
     */
    public int hashCode()
    {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies through super.clone; if CloneNotSupportedException is thrown, the result stays null.
     */
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }

    /**
     * Null strings are skipped, so their tags are absent from the output, while dataVersion is a
     * primitive and is always written at tag 2.
     */
    public void writeTo(JceOutputStream out)
    {
        if (this.scene != null)
            out.write(this.scene, 0);
        if (this.action != null)
            out.write(this.action, 1);
        out.write(this.dataVersion, 2);
        if (this.versionSummary != null)
            out.write(this.versionSummary, 3);
        if (this.jsonData != null)
            out.write(this.jsonData, 4);
    }

    /**
     * Each tag is read with the required flag false, so missing tags do not fail the read; for tag
     * 2 the current dataVersion is passed in as the default.
     */
    public void readFrom(JceInputStream in) {
        this.scene = in.readString(0, false);
        this.action = in.readString(1, false);
        this.dataVersion = in.read(this.dataVersion, 2, false);
        this.versionSummary = in.readString(3, false);
        this.jsonData = in.readString(4, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.scene, "scene");
        displayer.display(this.action, "action");
        displayer.display(this.dataVersion, "dataVersion");
        displayer.display(this.versionSummary, "versionSummary");
        displayer.display(this.jsonData, "jsonData");
    }
    /**
     * Writes the values without names, in the same order as display; only jsonData, the last one,
     * passes false for the trailing flag.
     */
    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.scene, true);
        displayer.displaySimple(this.action, true);
        displayer.displaySimple(this.dataVersion, true);
        displayer.displaySimple(this.versionSummary, true);
        displayer.displaySimple(this.jsonData, false);
    }

}
