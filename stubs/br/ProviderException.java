// Stand-in for the shrunk name of Compose runtime's provider error (googlesignin/b_2 case 8, reached by no job).
package br;

public final class ProviderException extends RuntimeException {
}
