package scm.naqel.com.naqelscm.MainMenu;

/**
 * Home page cell 11: the pallet manifest screen, opened from its own cell.
 */
public class AppendPalletManifest extends PalletManifest {
}
