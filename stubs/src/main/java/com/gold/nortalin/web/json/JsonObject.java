// Stand-in for the maker's framework response type of this name: the event module reads none of it.
package com.gold.nortalin.web.json;

public class JsonObject {
}
