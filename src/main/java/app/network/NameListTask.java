/*
 * Collects the ids of the account's story items, starting from an empty list.
 */
package app.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The story request: the ids of the account's story items.
 */
public class NameListTask extends ApiRequest {

    public List<String> itemIds = new ArrayList<>();
}
