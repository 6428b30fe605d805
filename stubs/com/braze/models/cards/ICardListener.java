// Stand-in for Braze's ICardListener (engagement SDK, not served here): only the members the app calls.
package com.braze.models.cards;

public interface ICardListener {
    void onCardUpdate();
}
