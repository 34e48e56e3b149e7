package unnamed

/** The transform step of a combine. */
class CombineTransform(arity: Int, completion: Any?)
