/*
 * Declares storage for BgImage records: adding a list, fetching one by id, and listing by type and
 * recommandLevel.
 */
package com.ixlenor.touzi.android.dao;

import com.ixlenor.touzi.android.model.BgImage;

import java.util.List;

public interface BgImageDao {
    public int addListOfBgImage(List<BgImage> bgImages);
    public BgImage getBgImage(int id);
    public List<BgImage> getListOfBgImage(int type, int recommandLevel);
}
