/*
 * Read-only submodule contract giving an abbreviation, a CSS animation and an index, with a
 * back-link to its module.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

public interface GameSubmodule {
    String getAbbr();

    String getCssAnimation();

    Number getIndex();

    @JsonIgnore
    GameModule getModule();
}
