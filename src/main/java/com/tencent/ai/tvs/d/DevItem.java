package com.tencent.ai.tvs.d;

import java.util.ArrayList;
import java.util.List;

/**
 * One device of a relation answer: the asking account's relation to it and the members waiting
 * to join it.
 */
public class DevItem {
    public DevRelationAddRequest relation = new DevRelationAddRequest();
    public List<DevRelationMember> members = new ArrayList<DevRelationMember>();
}
