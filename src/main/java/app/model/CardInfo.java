/*
 * A serializable card record with an id, a name, a visibility flag, an order and a style. Equality
 * and hashing use cardId alone.
 */
package app.model;

import java.io.Serializable;
import java.util.Objects;

public final class CardInfo implements Serializable {
    public int id;
    public String cardId;
    public String cardName;
    public int cardVisible;
    public int cardOrder;
    public String cardStyle;

    /**
     * The copy leaves id at its default of 0, so only the card's data fields are duplicated.
     * Strings are shared between the two objects, which is harmless because strings are immutable.
     */
    public final CardInfo copy() {
        CardInfo cardInfo = new CardInfo();
        cardInfo.cardId = this.cardId;
        cardInfo.cardName = this.cardName;
        cardInfo.cardVisible = this.cardVisible;
        cardInfo.cardOrder = this.cardOrder;
        cardInfo.cardStyle = this.cardStyle;
        return cardInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CardInfo.class != obj.getClass()) {
            return false;
        }
        // Equality depends on cardId alone, so cards with different ids, names or order are equal;
        // a null cardId equals only another null one, as in hashCode.
        return Objects.equals(this.cardId, ((CardInfo) obj).cardId);
    }

    @Override
    public final int hashCode() {
        // A null cardId hashes to 31, while any other cardId hashes to its string hash plus 31.
        // Since equal cards share a cardId, they always get the same hash.
        return (this.cardId == null ? 0 : this.cardId.hashCode()) + 31;
    }

    @Override
    public final String toString() {
        return "Card{id=" + this.id + ", cardId='" + this.cardId + "', cardName='" + this.cardName + "', cardVisible=" + this.cardVisible + ", cardOrder=" + this.cardOrder + ", cardStyle='" + this.cardStyle + "'}";
    }
}
