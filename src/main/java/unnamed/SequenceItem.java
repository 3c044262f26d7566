package unnamed;

/** An entry of a sequence or holder: a track state or a linked item. */
public interface SequenceItem extends Exportable {
}
