/*
 * Wraps a list of help entries; the list is null until assigned.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class HelperModelList {

    public List<HelperModel> helperModels;
}
