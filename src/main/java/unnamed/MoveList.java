package unnamed;

import java.util.Vector;

/**
 * MoveList<Move> przechowuje listę dostępnych ruchów w grze.
 */
public final class MoveList extends Vector {

	/**
	 * Usuwa z listy ruchy, które znajdują się w podanym wektorze.
	 *
	 * @param d wektor ruchów do usunięcia
	 */
	public final void removeMoves(Vector moves) {
		for (int i = 0; i < moves.size(); i++)
			removeElement(moves.elementAt(i));
	}

	/**
	 * Przeszukuje listę w poszukiwaniu odpowiadającego ruchu.
	 * Zwraca 'null', gdy nie znaleziono.
	 *
	 * @param from bierz z
	 * @param to połóż na
	 * @return znaleziony ruch
	 */
	public final Move findMove(int from, int to) {
		for (int i = 0; i < size(); i++) {
			Move m;
			if (((m = (Move) elementAt(i)).from == from) &&
			    (m.to == to)) return m;
		}
		return null;
	}

	/**
	 * Przeszukuje listę w poszukiwaniu odpowiadającej promocji.
	 * Zwraca 'null', jeśli nie znaleziono.
	 *
	 * @param from bierz z
	 * @param to połóż na
	 * @param prom promocja do
	 * @return znaleziony ruch
	 */
	public final Move findPromotion(int from, int to, char prom) {
		for (int i = 0; i < size(); i++) {
			Move m;
			if (((m = (Move) elementAt(i)).from == from) &&
			    (m.to == to) && (m.promotion == prom)) return m;
		}
		return null;
	}

	/**
	 * Ustawia ff dla pól, z których można wykonać ruch,
	 * oraz tt dla pól, których dotyczy dokładnie jeden ruch
	 * (jako pole startowe lub docelowe).
	 *
	 * @param ff pola startowe ruchów (tablica)
	 * @param tt pola objęte dokładnie jednym ruchem (tablica)
	 */
	public final void computeSquareFlags(boolean[] fromFlags, boolean[] singleMoveFlags) {
		int[] fromCount = new int[64];
		int[] toCount = new int[64];
		// wyczyść flagi (ustaw fałsz)
		for (int i = 0; i < 64; i++) {
			fromFlags[i] = false;
			fromCount[i] = 0;
			toCount[i] = 0;
		}
		// zlicz pola startowe i docelowe
		for (int i = 0; i < size(); i++) {
			Move m;
			int from = (m = (Move) elementAt(i)).from;
			int to = m.to;
			fromFlags[from] = true;
			fromCount[from]++;
			toCount[to]++;
		}
		// pole dotyczy dokładnie jednego ruchu
		for (int i = 0; i < 64; i++) {
				singleMoveFlags[i] = ((fromCount[i] + toCount[i]) == 1);
		}
	}

	/**
	 * Sprawdza czy podany ruch znajduje się na liście.
	 *
	 * @param from bierz z
	 * @param to połóż na
	 * @return dostępny
	 */
	public final boolean containsMove(int from, int to) {
		for (int i = 0; i < size(); i++) {
			final Move m;
			if (((m = (Move) elementAt(i)).from == from) &&
			    m.to == to) return true;
		}
		return false;
	}
}
